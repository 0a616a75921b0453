/*
 * Empty serializable base type; PacketResponse extends it to become serializable.
 */
package com.quatelin.chat.model;

import java.io.Serializable;

public class BaseModel implements Serializable {
    
}
