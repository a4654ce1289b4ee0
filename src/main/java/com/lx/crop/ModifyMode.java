/*
 * Plain enum with no fields or methods; callers compare its three constants directly.
 */
package com.lx.crop;

/**
 * What a drag on a HighlightView does: nothing, move the selection, or resize it.
 */
enum ModifyMode {
	None, Move, Grow
}
