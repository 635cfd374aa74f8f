/*
 * An empty marker interface; implementing it adds no members.
 */
package com.galrizo.utils

interface JSONConvertable
