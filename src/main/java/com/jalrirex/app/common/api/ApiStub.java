/*
 * Declares an empty public class with no fields or methods.
 */
package com.jalrirex.app.common.api;

public class ApiStub {}
