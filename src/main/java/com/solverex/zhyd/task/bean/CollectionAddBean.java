/*
 * Response to adding a collection, with only BaseBean's status and message.
 */
package com.solverex.zhyd.task.bean;

public class CollectionAddBean extends BaseBean {
}
