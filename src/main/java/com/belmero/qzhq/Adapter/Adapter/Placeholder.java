/*
 * An empty final class with no fields, methods or behavior.
 */
package com.belmero.qzhq.Adapter.Adapter;

public final class Placeholder {
}
