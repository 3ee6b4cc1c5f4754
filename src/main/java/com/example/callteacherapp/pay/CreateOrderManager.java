/*
 * Holds createOrder, which takes an order map; its body is empty, so calling it has no effect.
 */
package com.example.callteacherapp.pay;

import java.util.HashMap;

public class CreateOrderManager {

	public void createOrder(HashMap<String, String> orderInfo) {
	}
}
