package com.ralrato.tell.event

/**
 * 声网说话
 */
class AgoraSpeakBean()
