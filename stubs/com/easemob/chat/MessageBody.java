// Stand-in for the EaseMob chat SDK's message body base type (com.easemob.chat.MessageBody).
package com.easemob.chat;

public abstract class MessageBody {
}
