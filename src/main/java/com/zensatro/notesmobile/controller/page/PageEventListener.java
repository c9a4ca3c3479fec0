/*
 * Declares no methods; PageController only stores and clears instances of it.
 */
package com.zensatro.notesmobile.controller.page;

public interface PageEventListener {}
