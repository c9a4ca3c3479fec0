/*
 * Empty class with no fields or methods.
 */
package com.zensatro.notesmobile.controller;

public class PenSettingsMarker {}
