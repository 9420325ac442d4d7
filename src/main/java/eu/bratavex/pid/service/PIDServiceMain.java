package eu.bratavex.pid.service;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Starts the service: loads the Spring context, which publishes PIDBridgeService, PIDAssignerService
 * and the result-set service over SOAP, and keeps running.
 */
public final class PIDServiceMain {

	private PIDServiceMain() {
	}

	public static void main(final String[] args) throws InterruptedException {
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("pid-assigner-context.xml");
		context.registerShutdownHook();
		System.out.println("PID services started: /pidBridge, /pidAssigner and /resultSet under service.address");
		Thread.currentThread().join();
	}

}
