// Stand-in for the app's servers: the user accounts and login tokens shared by every route class.
package backend;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Accounts {

	/** Seconds a token lives. */
	public static final long EXPIRES_IN = 7200;

	public static class Account {
		public String uid, userName, password, nickName, idCard, idType = "1", phone, yb = "1", ybNumber = "",
				gender = "0", birthDay, city = "512", avatar = "", question = "", answer = "", suda = "";
	}

	private static final Map<String, Account> BY_NAME = new ConcurrentHashMap<>();
	private static final Map<String, Object[]> TOKENS = new ConcurrentHashMap<>();

	public static synchronized Account add(Account a) {
		if (a.uid == null)
			a.uid = String.valueOf(10000 + BY_NAME.size() + 1);
		BY_NAME.put(a.userName, a);
		return a;
	}

	public static Account find(String userName) {
		return userName == null ? null : BY_NAME.get(userName);
	}

	public static Iterable<Account> all() {
		return BY_NAME.values();
	}

	public static Account byUid(String uid) {
		return BY_NAME.values().stream().filter(a -> a.uid.equals(uid)).findFirst().orElse(null);
	}

	public static String issueToken(Account a) {
		String token = UUID.randomUUID().toString().replace("-", "");
		TOKENS.put(token, new Object[] { a.uid, System.currentTimeMillis() + EXPIRES_IN * 1000 });
		return token;
	}

	/** The account a live token belongs to; null for an unknown, expired or revoked token. */
	public static Account byToken(String token) {
		Object[] t = token == null ? null : TOKENS.get(token);
		if (t == null || (Long) t[1] < System.currentTimeMillis())
			return null;
		return byUid((String) t[0]);
	}

	/** The session cookie a login sets: the token, sent back by later calls as their Cookie header. */
	public static String cookie(String token) {
		return "token=" + token;
	}

	/** The account whose live token a Cookie header carries; null if none does. */
	public static Account byCookie(String cookie) {
		for (String kv : cookie == null ? new String[0] : cookie.split(";")) {
			Account a = byToken(kv.substring(kv.indexOf('=') + 1).trim());
			if (a != null)
				return a;
		}
		return null;
	}

	public static void revoke(String token) {
		if (token != null)
			TOKENS.remove(token);
	}
}
