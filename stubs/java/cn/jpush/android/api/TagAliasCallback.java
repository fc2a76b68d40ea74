// Stand-in for the JPush push service's tag/alias callback (the real service can't be had here).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
