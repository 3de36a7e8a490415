package com.ralvelor.iot.lock.entity.event;

/**
 * Posted on the bus after a lock was changed; the lock lists reload.
 */
public class UpdateEvent {
}
