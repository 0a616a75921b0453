/*
 * The three states of the chat input area: typing text, the extra panel and voice recording.
 */
package com.a.a.ladydetail;

enum ChatInputMode {
    TEXT_INPUT,
    EXTRA_INPUT,
    RECORD_VOICE;
}
