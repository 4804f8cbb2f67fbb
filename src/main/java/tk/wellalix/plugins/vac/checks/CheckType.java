/*
 * Enumerates the kinds of check a result can report, each constant paired with a display name that
 * getName returns. Checks pass a constant when they build a CheckResult; the combat checks here
 * use HEURISTIC, VELOCITY, AUTOCLICKER, HITSPEED and RAYTRACE, each with an empty reason for a
 * pass and a text reason for a flag.
 */
package tk.wellalix.plugins.vac.checks;

public enum CheckType {
    GLIDE("Glide")
  , REACH("Reach")
  , WALLHIT("WallHit")
  , HITSPEED("HitSpeed")
  , TIMER("Timer")
  , MULTIAURA("MultiAura")
  , AIMBOT("Aimbot")
  , SPEED("Speed")
  , CRITICALS("Criticals")
  , JESUS("Jesus")
  , NOFALL("NoFall")
  , HEAD("Head")
  , HOPMODIFIER("Hopmodifier")
  , SNEAKSPEED("SneakSpeed")
  , BADPACKETS("BadPackets")
  , WEBFLOAT("WebFloat")
  , GHOST("Ghost")
  , VELOCITY("Velocity")
  , SPRINT("Sprint")
  , NOSLOWDOWN("NoSlowDown")
  , KILLAURA("KillAura")
  , PINGSPOOF("PingSpoof")
  , RAYTRACE("RayTrace")
  , ANGLE("Angle")
  , FALLTIME("FallTime")
  , AIMASSIST("AimAssist")
  , TRAVEL("Travel")
  , PATTERN("Pattern")
  , HEURISTIC("Heuristic")
  , INVENTORYCLICK("InventoryClick")
  , INVENTORYWALK("InventoryWalk")
  , SCAFFOLD("Scaffold")
  , EXPAND("Expand")
  , REGEN("Regen")
  , FAKEFALL("FakeFall")
  , ASCENSION("Ascension")
  , EXPLOITS("Exploits")
  , REPEATED("Repeated")
  , RANDOMIZATION("Randomization")
  , TIMER2("TimerB")
  , AUTOCLICKER("AutoClicker")
  , EXPERIMENTALMOVEMENT("ExperimentalMovement")
  , NORMALMOVEMENTS("NormalMovements")
  , FASTLADDER("FastLadder")
  , MOVE("Move")
  , INVALIDMOTION("InvalidMotion")
  , INVALIDMOVE("InvalidMove")
  
  ;
  
    /**
     * Display name given per constant; it may differ from the identifier, as TIMER2 carries
     * TimerB.
     */
    private String name;
    
    private CheckType(String name) {
        this.name = name;
    }
	  
    public String getName() {
		return name;
    }
    
}
