package com.norneno.ui.places

/**
 * Key lambda for lazy list items: applies [key] to the item at the given index.
 */
private class ItemKey(
  private val key: (Any?) -> Any?,
  private val items: List<*>,
) : (Int) -> Any? {

  /**
   * i must lie within items; the key function receives the element, not the index.
   */
  override fun invoke(i: Int): Any? = key(items[i])
}
