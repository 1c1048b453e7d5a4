/*
 * Checks jobs that run later: batches declared in the eswf and wdf batch descriptors, a schedule
 * tag posted over JSON, a wdf schedule step started directly through ServiceManager, and
 * addSchedule called through FCTransactionServiceController. Each job writes a row tagged with its
 * source and the user it ran as. The tests wait for those rows through Db.await and for log
 * records through logged.
 */
package eswf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import support.Db;
import support.WebApp;
import wdf.control.FCTransactionServiceController;
import wdf.core.framework.FCAuthenticationManager;
import wdf.core.framework.FCServiceManager;
import wdf.dataobject.BUMapObject;
import wdf.service.ServiceElement;
import wdf.service.ServiceManager;

/** Batches from both batch descriptors, and one-shot schedules that run as the scheduling user. */
class ScheduleTest {

	@Test
	void batchesOfBothSidesRun() throws Exception {
		WebApp.base();
		// runs > 1 needs the eswf batch to have fired at least twice since start.
		assertNotNull(Db.await("select runs from batch_run where source = 'eswf' and runs > 1"));
		assertEquals("guest", Db.value("select user_id from batch_run where source = 'eswf'"), "the virtual user");
		assertNotNull(Db.await("select runs from batch_run where source = 'wdf' and runs > 0"), "a minute batch's first run at start");
		assertEquals("batch", Db.value("select user_id from batch_run where source = 'wdf'"), "user.publicid");
		assertTrue(logged("Batch executed[batch-name(eswf-tick)"), "the batch record");
	}

	/**
	 * Rereads the whole stack log every 100 ms for up to 100 tries, about 10 seconds, and returns
	 * false if the text never shows.
	 */
	static boolean logged(String text) throws Exception {
		for (int i = 0; i < 100; i++, Thread.sleep(100))
			if (Files.readString(Path.of("src/main/webapp/WEB-INF/logs/stack.log")).contains(text))
				return true;
		return false;
	}

	@Test
	void scheduleTagRunsItsServiceLaterAsTheSchedulingUser() throws Exception {
		WebApp.Client c = WebApp.client();
		c.post("/login.do", "application/x-www-form-urlencoded", "user_id=admin&password=secret".getBytes(), null);
		// The start time is one second ahead, formatted to the second, so the schedule fires
		// shortly after the post returns.
		String at = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() + 1000));
		c.post("/batch.later.json", "application/json", ("{\"note\": \"eswf-later\", \"at\": \"" + at + "\"}").getBytes(), null);
		// The row must carry admin, the user whose session posted the schedule.
		assertEquals("admin", Db.await("select user_id from run_log where source = 'eswf-later'"));
		assertTrue(logged("Schedule executed["), "the schedule record");
	}

	@Test
	void wdfScheduleStepRunsItsServiceAsTheSchedulingUser() throws Throwable {
		WebApp.base();
		BUMapObject user = new BUMapObject();
		user.put("system_id", "SYS");
		user.put("user_id", "lee");
		// The properties map carries the user map, an authentication manager and the batch
		// descriptor name that ServiceManager.start receives beside the data.
		HashMap<String, Object> properties = new HashMap<>();
		properties.put("userinfo", user);
		properties.put("userManager", new FCAuthenticationManager());
		properties.put("descriptor", "batch");
		BUMapObject data = new BUMapObject();
		data.put("note", "wdf-later");
		// The start is the current minute, formatted to the minute.
		data.put("at", new SimpleDateFormat("yyyyMMddHHmm").format(new Date()));
		// Each execute builds a new ServiceElement from the batch table's later service with the
		// current contents of data, so changing data between calls changes what is scheduled.
		Executable later = () -> ServiceManager.getInstance().start(new ServiceElement(FCServiceManager.getServiceManager().getServiceTable("batch").getService("later"), data), data, properties);
		later.execute();
		assertEquals("lee", Db.await("select user_id from run_log where source = 'wdf-later'"));
		data.put("note", "wdf-pending");
		// Two minutes ahead, the pending schedule is accepted but must not have run by the check;
		// starting it a second time with the same data is refused.
		data.put("at", new SimpleDateFormat("yyyyMMddHHmm").format(new Date(System.currentTimeMillis() + 120000)));
		later.execute();
		assertThrows(Throwable.class, later, "the same unique id again");
		assertNull(Db.value("select user_id from run_log where source = 'wdf-pending'"), "waits for its start time");
	}

	@Test
	void addScheduleCallsAServiceMethodLaterAsTheCallingUser() throws Exception {
		WebApp.enter();
		FCTransactionServiceController controller = new FCTransactionServiceController();
		SimpleDateFormat minute = new SimpleDateFormat("yyyyMMddHHmm");
		String now = minute.format(new Date());
		// Each array holds addSchedule's arguments: "wdf", a start minute, a unique value, the
		// method to call, its arguments and the service class; lee is the calling user.
		Function<Object[], Object> schedule = a -> controller.processRequest("BUMapObject_ServiceImpl", "addSchedule", a, "lee");
		// Ten minutes ahead, the schedule with unique value pending is stored without running.
		schedule.apply(new Object[] { "wdf", minute.format(new Date(System.currentTimeMillis() + 600000)), "pending", "doInsertData",
				List.of("data", "insert", Map.of("id", "41", "name", "later")), "BUMapObject_ServiceImpl" });
		// The same unique value at another time is refused, and processRequest returns the
		// FCException instead of throwing it.
		assertTrue(schedule.apply(new Object[] { "wdf", now, "pending", "doInsertData", List.of("data", "insert", Map.of("id", "42", "name", "again")), "BUMapObject_ServiceImpl" })
				instanceof wdf.util.FCException, "a repeat of one unique value is refused");
		// With the current minute and a new unique value, the insert of id 40 runs and records lee
		// as its user.
		schedule.apply(new Object[] { "wdf", now, "now", "doInsertData", List.of("data", "insert", Map.of("id", "40", "name", "soon")), "BUMapObject_ServiceImpl" });
		assertEquals("lee", Db.await("select user_id from item where id = 40"), "run at its start time as the calling user");
		assertNull(Db.value("select name from item where id in (41, 42)"), "the first of one unique value waits, a repeat is refused");
		Db.update("delete from item where id >= 20");
	}
}
