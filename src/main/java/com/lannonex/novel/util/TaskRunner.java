package com.lannonex.novel.util;

import com.lannonex.novel.display.AsyncTaskHelper;

/**
 * util (absent from the first commit): the older name of AsyncTaskHelper (execute and
 * TaskCallback are inherited).
 */
public class TaskRunner extends AsyncTaskHelper {
}
