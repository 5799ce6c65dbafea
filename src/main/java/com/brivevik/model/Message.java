package com.brivevik.model;

/**
 * One chat message of a get-message reply; nothing reads its fields.
 */
public class Message {
}
