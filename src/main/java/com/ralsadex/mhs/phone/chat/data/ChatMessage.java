package com.ralsadex.mhs.phone.chat.data;

/**
 * A message row of the patient's chat screen.
 */
public class ChatMessage extends ChatItem {
}
