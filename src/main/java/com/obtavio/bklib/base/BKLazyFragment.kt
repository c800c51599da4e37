package com.obtavio.bklib.base

import androidx.fragment.app.Fragment

/**
 * The androidx Fragment under BKFragment.
 */
abstract class BKLazyFragment : Fragment()
