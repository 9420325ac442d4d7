/*
 * Runs PidServiceClient against PidResourceServiceMock's port, in memory, with no network. It
 * checks the fixed answers that come back: PID 0 for a create or upsert, the asked PID for a get,
 * the sent resolve URL or local identifier echoed back, true for a delete, and a count of 0.
 */
package eu.bratavex.pid.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import eu.bratavex.pid.service.mock.PidResourceServiceMock;

/**
 * A PidServiceClient whose port is the mock answers from memory, as the mock's code says.
 */
public class PidResourceServiceMockTest {

	@Test
	public void theClientAnswersFromTheMock() {
		PidServiceClient client = new PidServiceClient();
		client.setPort(new PidResourceServiceMock().getPidResourceSoap11());

		assertEquals("0", client.createPid("na.mock").getPid());
		assertEquals("na.mock/1", client.getPid("na.mock/1").getPid());
		assertEquals("http://mock", client.getPidByAttribute("na.mock", "local-1").get(0).getResolveUrl());
		assertEquals("local-q", client.getQuickPid("na.mock", "local-q", "http://q").getLocalIdentifier());
		assertEquals("0", client.upsert("na.mock", "", "http://u", "local-u", null).getPid());
		assertEquals("http://u", client.update("na.mock/2", "http://u", "local-u", null).getResolveUrl());
		assertTrue(client.deletePid("na.mock/3"));
		assertEquals(0, client.deletePids("na.mock"));
	}

}
