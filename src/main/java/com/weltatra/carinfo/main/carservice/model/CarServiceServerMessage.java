/*
 * Adds nothing to ServerMessage and carries only the inherited reply fields.
 */
package com.weltatra.carinfo.main.carservice.model;

import com.weltatra.carinfo.model.ServerMessage;

public class CarServiceServerMessage extends ServerMessage {
}
