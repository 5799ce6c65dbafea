package com.brivevik.model;

/**
 * One button of a custom action payload; nothing reads its fields.
 */
public class ActionButtonModel {
}
