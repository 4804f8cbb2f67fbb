/*
 * Keeps Data objects in a static list shared by every instance and finds them by UUID with a
 * linear scan; getUser returns null when no entry matches.
 */
package tk.wellalix.plugins.vac.emo;

import java.util.ArrayList;
import java.util.UUID;

public class UserManager {

	public static ArrayList<Data> Users;

	/**
	 * Building a new manager replaces the shared list, dropping every entry held before.
	 */
	public UserManager() {
		Users = new ArrayList<Data>();
	}

	public Data getUser(UUID uuid) {
		for (Data user : Users) {
			if (user.getUUID().equals(uuid)) {
				return user;
			}
		}

		return null;
	}

	/**
	 * contains uses Data's equals, which Data does not override, so two distinct Data objects with
	 * the same UUID can both be added.
	 */
	public void addUser(Data u) {
		if (!Users.contains(u))
			Users.add(u);
	}

	public void removeUser(Data u) {
		if (Users.contains(u))
			Users.remove(u);
	}
}
