/*
 * Declares an empty public class with no state or behaviour.
 */
package com.zensatro.notesmobile.controller;

public class PlaceholderState {
}
