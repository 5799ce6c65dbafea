package com.brivevik.model;

/**
 * One entry of a custom action's description list; nothing reads its fields.
 */
public class DescriptionObject {
}
