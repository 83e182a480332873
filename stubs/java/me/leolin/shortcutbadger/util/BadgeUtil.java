// Stand-in for a BadgeUtil helper over ShortcutBadger: sets the launcher icon badge count, 0 removes it.
package me.leolin.shortcutbadger.util;

import android.content.Context;

import me.leolin.shortcutbadger.ShortcutBadger;

public class BadgeUtil {
	public static void setBadge(Context context, int count) {
		if (count == 0)
			ShortcutBadger.removeCount(context);
		else
			ShortcutBadger.applyCount(context, count);
	}
}
