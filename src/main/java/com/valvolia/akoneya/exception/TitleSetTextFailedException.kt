/*
 * Signals a failure to set title text and carries only a fixed message.
 */
package com.valvolia.akoneya.exception

class TitleSetTextFailedException : Exception("Title Set Text Exception")
