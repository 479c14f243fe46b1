package com.norneno.ui.places

/**
 * Default item key for lazy list items: no key.
 */
private object NullItemKey : (Any?) -> Nothing? {
  /**
   * A null key makes the lazy list identify items by position.
   */
  override fun invoke(i: Any?): Nothing? = null
}
