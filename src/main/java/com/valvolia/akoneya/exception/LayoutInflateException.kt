/*
 * Signals a failed layout inflation and carries only a fixed message.
 */
package com.valvolia.akoneya.exception

class LayoutInflateException : Exception("Layout Inflate Exception")
