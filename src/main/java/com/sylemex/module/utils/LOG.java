package com.sylemex.module.utils;

/**
 * 로그 처리용 클래스
 *
 * The push module's logger: the same calls as the app's own LOG (com.sylemex.makegif.util.LOG),
 * which this class takes over unchanged.
 */
public class LOG extends com.sylemex.makegif.util.LOG {
}
