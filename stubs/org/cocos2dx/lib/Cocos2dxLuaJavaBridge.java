/*
 * Stand-in for the cocos2d-x engine's Lua bridge. No Lua runs here: each call is kept, in order,
 * so a run can read what reached the game.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

public final class Cocos2dxLuaJavaBridge {
    /** Each call as {function name, argument}. */
    public static final List<String[]> calls = new ArrayList<>();

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        calls.add(new String[]{luaFunctionName, value});
        // Always 0 here, while the engine's bridge returns what the Lua function gives.
        return 0;
    }
}
