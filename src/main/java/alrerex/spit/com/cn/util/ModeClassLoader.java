/*
 * Builds one shared DexClassLoader when this class is first loaded, reading code from
 * Util.modeLoadPath; its parent is the context class loader of whichever thread triggers that
 * load.
 */
package alrerex.spit.com.cn.util;

import dalvik.system.DexClassLoader;

import java.io.File;

public class ModeClassLoader {

	public static DexClassLoader cl = null;
	static{
		File file = new File(Util.modeLoadPath);
		cl = new DexClassLoader(file.toString(),
				Util.optimizedDirectory, null, Thread
						.currentThread().getContextClassLoader());
	}
}
