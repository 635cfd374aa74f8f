/*
 * Empty marker type, passed to item-click callbacks as list rows.
 */
package com.raldatro.base

interface BaseData {
}
