/*
 * Holds the log tag used by the tasks in this package; its value is the simple class name,
 * "TaskTags".
 */
package com.quatelin.mail.task;

public class TaskTags {

    static final String TAG = TaskTags.class.getSimpleName();
}
