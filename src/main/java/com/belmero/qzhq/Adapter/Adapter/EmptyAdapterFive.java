/*
 * Declares an empty final class that holds no state and defines no behavior.
 */
package com.belmero.qzhq.Adapter.Adapter;

public final class EmptyAdapterFive {}
