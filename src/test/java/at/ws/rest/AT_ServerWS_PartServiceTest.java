/*
 * Runs the JAX-RS application AT_ServerWS_ServiceModeler in an embedded Jetty server and POSTs
 * requests to its PartService resource the way a caller does: credentials, request type and
 * parameters all go in headers (Authorization, RequestType, Param_1, Param_2 ...), and the tests
 * check the answered body, the HTTP status and the in-memory PlmDatabase afterwards. One server
 * serves the whole class, while the sample data is reloaded and the file directory recreated
 * before every test, so writes made by one test do not reach the next. Some tests call
 * AT_RequestServices directly with their own Context, for cases an HTTP request cannot set up,
 * such as a counter read before it was locked.
 */
package at.ws.rest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.ApplicationPath;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.servlet.ServletContainer;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import at.ws.req.AT_RequestServices;
import com.matrixone.apps.domain.DomainObject;
import matrix.db.Context;
import matrix.db.PlmDatabase;

/** Each job through the application in an embedded container, POSTed as a caller does, on the sample data. */
public class AT_ServerWS_PartServiceTest {
	/**
	 * Basic credentials admin:secret; the one-person file written in
	 * getDTRForManufFailsOnALockedOrMissingCounter gives admin the same password.
	 */
	private static final String ADMIN = "Basic " + Base64.getEncoder().encodeToString("admin:secret".getBytes());
	/**
	 * Directory the service reads files to check in from and writes checked-out files to, as the
	 * absolute path in the refusal checked by attachFileToDocument shows.
	 */
	private static final File FILES = new File("target/scheduler/vpmuuid_lst");
	private static Server server;
	private static String url;

	/**
	 * HTTP status of the last post, read by the assertion right after each call; JUnit makes a
	 * fresh instance per test, so it never carries over between tests.
	 */
	private int status;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets Jetty bind any free port, so the real address is only known after start and
		// url is built from getURI() then.
		server = new Server(0);
		ServletContextHandler handler = new ServletContextHandler();
		handler.addServlet(new ServletHolder(new ServletContainer(
				ResourceConfig.forApplicationClass(AT_ServerWS_ServiceModeler.class))),
				AT_ServerWS_ServiceModeler.class.getAnnotation(ApplicationPath.class).value() + "/*");
		server.setHandler(handler);
		server.start();
		url = server.getURI().resolve("/resources/at_serverws/PartService").toString();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		server.stop();
	}

	@Before
	public void loadSampleData() throws Exception {
		// Reloading before each test undoes earlier changes to counters, locks, attributes and
		// removed objects; mkdirs is needed because attachFileToDocument deletes the directory.
		PlmDatabase.load("stubs/sample-data.txt");
		FILES.mkdirs();
	}

	/** Headers as name, value, name, value ...; answers the body, and sets status. */
	private String post(String... headers) throws Exception {
		// Sends no body, only headers; with an odd count of arguments the last name has no value
		// and the loop throws ArrayIndexOutOfBoundsException.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("POST");
		for (int i = 0; i < headers.length; i += 2) {
			connection.setRequestProperty(headers[i], headers[i + 1]);
		}
		// getResponseCode sends the request; for 400 and above getInputStream throws, so the error
		// stream is read instead.
		status = connection.getResponseCode();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
			byte[] buffer = new byte[4096];
			// read answers -1 at the end of the stream; it cannot answer 0 here because the buffer
			// is never empty.
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
		}
		// Decoded as UTF-8 whatever charset the response declares.
		return body.toString("UTF-8");
	}

	private String request(String type, String... params) throws Exception {
		// Four fixed header slots plus two per parameter: request("X", "a") builds Authorization,
		// ADMIN, RequestType, X, Param_1, a.
		String[] headers = new String[4 + 2 * params.length];
		headers[0] = "Authorization";
		headers[1] = ADMIN;
		headers[2] = "RequestType";
		headers[3] = type;
		for (int i = 0; i < params.length; i++) {
			headers[4 + 2 * i] = "Param_" + (i + 1);
			headers[5 + 2 * i] = params[i];
		}
		return post(headers);
	}

	private static Map<String, String> attributes(String id) {
		PlmDatabase.Item item = PlmDatabase.get().objects.get(id);
		// Looks in objects first, then connections; an id found in neither throws
		// NullPointerException.
		return item != null ? item.attributes : PlmDatabase.get().connections.get(id).attributes;
	}

	@Test
	public void refusesMissingParametersWrongPasswordAndUnknownRequestType() throws Exception {
		// RequestType alone, and Authorization alone, both give 401 before the password or the
		// type is looked at.
		assertEquals("AT_ServerWS:  Result: invalid Parameters in the request. Minimum 2 parameters are expected : "
				+ "Authorization and RequestType", post("RequestType", "GetOwnerFullName"));
		assertEquals(401, status);
		post("Authorization", ADMIN);
		assertEquals(401, status);
		String wrong = "Basic " + Base64.getEncoder().encodeToString("admin:wrong".getBytes());
		assertEquals("AT_ServerWS: Authentication Failed", post("Authorization", wrong, "RequestType", "X"));
		assertEquals(401, status);
		// With valid credentials an unknown type gives 400, not 401.
		assertEquals("AT_ServerWS: ERROR: Request type:  X is unknown.", request("X"));
		assertEquals(400, status);
	}

	@Test
	public void getOwnerFullName() throws Exception {
		assertEquals("success : John Doe", request("GetOwnerFullName", "jdoe"));
		assertEquals(200, status);
		// For an unknown person the failure is in the body; the status is not checked.
		assertTrue(request("GetOwnerFullName", "nobody").startsWith("Fail : Exception :"));
	}

	@Test
	public void weightAndCoGOfA3DShape() throws Exception {
		assertEquals("AT_ServerWS: Result :[Spec 001,A]{DP 002,B,1.25|DP 001,A,2.5}{}",
				request("WeightAndCoG", "AT_ENG_3DSHAPE", "shape-001", "A", "", "", "", "Part"));
	}

	@Test
	public void weightAndCoGRefusesNonDesignAndAssemblyFathers() throws Exception {
		assertEquals("AT_ServerWS: Error: The direct fathers of object <AT_ENG_PRODUCT_3DSPECIF> <spec-002> <A> "
				+ "does not contain only Design Product",
				request("WeightAndCoG", "AT_ENG_PRODUCT_3DSPECIF", "spec-002", "A", "", "", "", "Part"));
		assertEquals("AT_ServerWS: Error: One of the Direct Design Father of object <AT_ENG_PRODUCT_3DSPECIF> "
				+ "<spec-003> <A> is not single",
				request("WeightAndCoG", "AT_ENG_PRODUCT_3DSPECIF", "spec-003", "A", "", "", "", "Part"));
	}

	@Test
	public void weightAndCoGOnSaveListsAllDesignFathersOnlyWhenTheMassChanged() throws Exception {
		// 2.6 differs from the stored real mass of dp-001, so its design fathers are listed; 2.5,
		// the stored value, is refused as unchanged.
		assertEquals("AT_ServerWS: Result :[DP 010,A|DP 011,C]", request("WeightAndCoGOnSaveCoS_Design",
				"AT_ENG_DESIGN_PRODUCT", "dp-001", "A", "", "", "", "2.6"));
		assertEquals("AT_ServerWS: Error: Object <AT_ENG_DESIGN_PRODUCT> <dp-001> <A> has same real Mass as in DB",
				request("WeightAndCoGOnSaveCoS_Design", "AT_ENG_DESIGN_PRODUCT", "dp-001", "A", "", "", "", "2.5"));
	}

	@Test
	public void removeDeformedProductCopiesTheMatrixOntoTheOtherChild() throws Exception {
		// Removing inst-1 leaves prod-021 as the other child; connection c20 then carries the
		// visibility flag TRUE and all twelve V_matrix values of c21.
		assertEquals("Success :AT_ENG_DESIGN_PRODUCT,prod-021,A",
				request("RemoveDeformedProduct", "AT_ENG_DESIGN_PRODUCT", "prod-020", "A", "inst-1"));
		Map<String, String> copied = attributes("c20");
		assertEquals("TRUE", copied.get("AT_REF_Instance.AT_Deformed_Visibility"));
		for (int i = 1; i <= 12; i++) {
			String matrix = "LPAbstractInstance.V_matrix_" + i;
			assertEquals(attributes("c21").get(matrix), copied.get(matrix));
		}
		// inst-2 is refused because its father has only one child connected.
		assertEquals("Fail :Incorrect number of Children connected with the Father product, size =1",
				request("RemoveDeformedProduct", "AT_ENG_DESIGN_PRODUCT", "prod-020", "A", "inst-2"));
		// A parameter with a space, "inst 3", travels as a single header value; afterwards
		// connection c24 holds -7 in V_matrix_10.
		assertEquals("Success :AT_ENG_DESIGN_PRODUCT,prod-021,A",
				request("RemoveDeformedProduct", "AT_ENG_DESIGN_PRODUCT", "prod-020", "A", "inst 3"));
		assertEquals("-7", attributes("c24").get("LPAbstractInstance.V_matrix_10"));
	}

	@Test
	public void massUpdateSetsComputedMassAndClearsTheFlagOnFathersNotInSession() throws Exception {
		// Parameters: the product with its revision, two masses, then two other products; 30 gets
		// the computed mass 3.2 and its flag stays TRUE, 31 stays TRUE, while 32 and 33 end FALSE.
		assertEquals("Success", request("WeightAndCoG_DesignProduct_MassUpdate", "dp-030,A", "0.0", "3.2",
				"dp-031,A", "dp-033,A"));
		assertEquals("3.2", attributes("30").get("AT_ENG_DESIGN_PRODUCT.AT_Comput_Mass"));
		assertEquals("TRUE", attributes("30").get("AT_ENG_DESIGN_PRODUCT.AT_Mass_Update"));
		assertEquals("TRUE", attributes("31").get("AT_ENG_DESIGN_PRODUCT.AT_Mass_Update"));
		assertEquals("FALSE", attributes("32").get("AT_ENG_DESIGN_PRODUCT.AT_Mass_Update"));
		assertEquals("FALSE", attributes("33").get("AT_ENG_DESIGN_PRODUCT.AT_Mass_Update"));
	}

	@Test
	public void manufacturedPartGetMEP() throws Exception {
		// Each entry ends with ";" and splits into four fields with "|", so the answer keeps a
		// trailing ";".
		assertEquals("MFG040_A|MEP-044|Acme Bearings|150483782;MFG040_B|MEP-045|Nordic Castings|354288921;",
				request("ManufacturedPart_getMEP", "ManufacturedPart", "mfg-040", "A"));
	}

	@Test
	public void manufacturedPartGetMEPWithoutCOSOrMEP() throws Exception {
		assertEquals("FAILED : No COS linked to the Manufactured Part",
				request("ManufacturedPart_getMEP", "ManufacturedPart", "mfg-048", "A"));
		assertEquals("FAILED : No MEP connected to COS Part",
				request("ManufacturedPart_getMEP", "ManufacturedPart", "mfg-050", "A"));
	}

	@Test
	public void getDTRForManufTakesTheNextNumber() throws Exception {
		// Two calls take consecutive numbers; the counter on object 60 keeps its six-digit zero
		// padding, ends at 000044 and is left unlocked.
		assertEquals("DTR000042", request("getDTRForManuf"));
		assertEquals("DTR000043", request("getDTRForManuf"));
		assertEquals("000044", attributes("60").get("eServiceNextNumber"));
		assertEquals(false, PlmDatabase.get().objects.get("60").locked);
	}

	@Test
	public void getDTRForManufFailsOnALockedOrMissingCounter() throws Exception {
		// A lock set by hand makes the request fail with 500 instead of waiting.
		PlmDatabase.get().objects.get("60").locked = true;
		assertTrue(request("getDTRForManuf").contains("Counter is locked and unable to get number"));
		assertEquals(500, status);
		// A database holding just one person has no counter object, so the counter type is not
		// found; the next @Before reloads the sample data.
		File onlyPersons = File.createTempFile("plm", ".txt");
		Files.write(onlyPersons.toPath(), "person | admin | secret | Ada Admin\n".getBytes());
		PlmDatabase.load(onlyPersons.getPath());
		assertTrue(request("getDTRForManuf").contains("type_AT_C_Part   not found in PLM"));
		assertEquals(500, status);
		onlyPersons.delete();
	}

	@Test
	public void getDTRForManufReadsTheCounterUnderItsOwnLockAndLeavesAnothersLock() throws Exception {
		// The map claims 000041, yet the answer is DTR000042 and the stored counter moves to
		// 000043, so the value is read again under the lock rather than taken from the map.
		Context context = new Context("");
		DomainObject counter = DomainObject.newInstance(context, "60");
		Map<String, String> readBeforeTheLock = new HashMap<String, String>();
		readBeforeTheLock.put("attribute[eServiceNextNumber].value", "000041");
		assertEquals("DTR000042", AT_RequestServices.processSetDelmiaCodification(context, "type_AT_C_Part", "",
				"eServiceNextNumber", "attribute[eServiceNextNumber].value", readBeforeTheLock, counter));
		assertEquals("000043", attributes("60").get("eServiceNextNumber"));
		// A lock held by someone else makes the call throw, and the call must not release that
		// lock, as the assertion after the catch checks.
		PlmDatabase.get().objects.get("60").locked = true;
		try {
			AT_RequestServices.processSetDelmiaCodification(context, "type_AT_C_Part", "", "eServiceNextNumber",
					"attribute[eServiceNextNumber].value", readBeforeTheLock, counter);
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage().contains("already locked"));
		}
		assertEquals(true, PlmDatabase.get().objects.get("60").locked);
	}

	@Test
	public void createDocOnSpecGivesBackTheContextWhenCreationFails() throws Exception {
		// Removing object 62 makes creation fail, so the test can check that the user and role set
		// on the context are back afterwards.
		PlmDatabase.get().objects.remove("62");
		Context context = new Context("");
		context.setUser("admin");
		context.resetRole("ctx::Admin.Company.Standard");
		assertTrue(AT_RequestServices.getIDCreatedDocOnSpec(context, "DRW", "Shaft drawing", "jdoe", "Company",
				"Standard", "Designer").startsWith("Fail : Exception :"));
		assertEquals("admin", context.getUser());
		assertEquals("ctx::Admin.Company.Standard", context.getRole());
	}

	@Test
	public void createDocOnSpec() throws Exception {
		// The first document created takes DOC-0000001; it has no files yet, so the list that
		// follows is "Success:" with nothing after it.
		assertEquals("DOC-0000001", request("CreateDocOnSpec", "DRW", "Shaft drawing", "jdoe", "Company",
				"Standard", "Designer"));
		Map<String, String> created = attributes(
				PlmDatabase.get().find("AT_C_DOCUMENT", "DOC-0000001", null, null).get(0).id);
		assertEquals("DRW", created.get("AT_C_Doc_Type"));
		assertEquals("DRW", created.get("AT_C_Doc_Code"));
		assertEquals("Shaft drawing", created.get("Title"));
		assertEquals("TRUE", created.get("AT_C_Rendition"));
		assertEquals("Success:", request("ListDocumentFiles", "AT_C_DOCUMENT", "DOC-0000001", ""));
	}

	@Test
	public void listDocumentFiles() throws Exception {
		// File names come comma-separated, in the order they were checked in.
		assertEquals("Success:a.pdf,b.txt", request("ListDocumentFiles", "AT_C_DOCUMENT", "DOC-0000070", "A"));
		assertEquals("Fail: Not able to find unique object with provided Type Name Revision : <AT_C_DOCUMENT> "
				+ "<DOC-9> <A>", request("ListDocumentFiles", "AT_C_DOCUMENT", "DOC-9", "A"));
	}

	@Test
	public void attachFileToDocument() throws Exception {
		// c.txt must be in the directory before the request, since the service checks in from
		// there.
		Files.write(new File(FILES, "c.txt").toPath(), "notes".getBytes());
		assertEquals("Success: File check in successful",
				request("AttachFileToDocument", "AT_C_DOCUMENT", "DOC-0000070", "A", "c.txt"));
		assertEquals("Success:a.pdf,b.txt,c.txt", request("ListDocumentFiles", "AT_C_DOCUMENT", "DOC-0000070", "A"));
		// ../d.txt exists on disk but resolves outside the directory, so it is refused and the
		// file list stays the same.
		Files.write(new File(FILES.getParentFile(), "d.txt").toPath(), "outside".getBytes());
		assertEquals("Fail: File ../d.txt is not in the directory " + FILES.getAbsolutePath(),
				request("AttachFileToDocument", "AT_C_DOCUMENT", "DOC-0000070", "A", "../d.txt"));
		assertEquals("Success:a.pdf,b.txt,c.txt", request("ListDocumentFiles", "AT_C_DOCUMENT", "DOC-0000070", "A"));
		// With the directory gone, checking in fails; the next @Before creates it again.
		for (File file : FILES.listFiles()) {
			file.delete();
		}
		FILES.delete();
		assertTrue(request("AttachFileToDocument", "AT_C_DOCUMENT", "DOC-0000070", "A", "c.txt")
				.startsWith("Fail: Directory with physical files doesn't exist "));
	}

	@Test
	public void downloadDocumentFile() throws Exception {
		File downloaded = new File(FILES, "a.pdf");
		// Deleting the file first proves that this download wrote it.
		downloaded.delete();
		String answer = request("DownloadDocumentFile", "AT_C_DOCUMENT", "DOC-0000070", "A", "a.pdf");
		assertTrue(answer, answer.startsWith("Success:") && answer.endsWith(" File Format: generic"));
		assertArrayEquals("%PDF-1.4 bracket drawing".getBytes(StandardCharsets.UTF_8),
				Files.readAllBytes(downloaded.toPath()));
	}

	@Test
	public void updateDocumentStatusAsTheCaller() throws Exception {
		// System.out is captured to read the logged state change and restored in finally, so a
		// failed assertion does not leave other tests printing into the buffer.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			assertTrue(request("UpdateDocumentStatus", "AT_C_DOCUMENT", "DOC-0000070", "A", "Successful")
					.startsWith("Success:"));
		} finally {
			System.setOut(out);
		}
		// The logged line shows the state was set under admin, the caller's user, and the object
		// ends in RELEASED with the rendition status stored.
		assertTrue(printed.toString().contains("PLM stand-in [admin] AT_C_DOCUMENT DOC-0000070 A: current = RELEASED"));
		assertEquals("Successful", attributes("70").get("AT_C_Rendition_Status"));
		assertEquals("RELEASED", PlmDatabase.get().objects.get("70").state);
		// An unknown name fails with type, name and revision joined by "-".
		assertTrue(request("UpdateDocumentStatus", "AT_C_DOCUMENT", "DOC-9", "A", "Successful")
				.startsWith("Fail : Unable to set Document status for AT_C_DOCUMENT-DOC-9-A"));
	}
}
