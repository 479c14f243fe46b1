package com.norneno.ui.places

/**
 * Content-type lambda for lazy list items: applies [contentType] to the item at the given index.
 */
private class ItemContentType(
  private val contentType: (Any?) -> Any?,
  private val items: List<*>,
) : (Int) -> Any? {

  /**
   * i must lie within items; the content-type function receives the element, not the index.
   */
  override fun invoke(i: Int): Any? = contentType(items[i])
}
