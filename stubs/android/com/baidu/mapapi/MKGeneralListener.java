// Stand-in for the Baidu map SDK's MKGeneralListener: the engine's status listener (never called here).
package com.baidu.mapapi;

/**
 * Passed to BMapManager.init; the stand-in engine has no network or key state to report.
 */
public interface MKGeneralListener {
}
