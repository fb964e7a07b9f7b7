/*
 * Stands in for the voice server's API, which no registry serves: the base of decision elements.
 */
package com.audium.server.voiceElement;

/**
 * The base of elements that choose which way the call goes on, one exit state for each choice.
 */
public abstract class DecisionElementBase extends ElementBase {
}
