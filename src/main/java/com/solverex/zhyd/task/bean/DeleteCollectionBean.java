/*
 * Response to deleting a collection, with only BaseBean's status and message.
 */
package com.solverex.zhyd.task.bean;

public class DeleteCollectionBean extends BaseBean {
}
