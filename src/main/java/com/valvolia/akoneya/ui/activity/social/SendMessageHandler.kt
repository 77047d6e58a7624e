package com.valvolia.akoneya.ui.activity.social

import android.os.Handler
import android.os.Looper

/**
 * Main-thread handler that carries the chat screen to the runnables it posts.
 */
class SendMessageHandler(val activity: ChatConversationActivity) : Handler(Looper.getMainLooper())
