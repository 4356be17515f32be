/*
 * Exposes one POST endpoint that checks a Basic Authorization header, opens a database context as
 * that user, and dispatches on the RequestType header to a static operation in AT_RequestServices.
 * Positional Param_1 to Param_9 headers are passed to that operation as arguments. The response
 * code starts at 200 and drops to 401, 400 or 500 as checks fail, and an operation runs only while
 * it is still 200. Some request types return their result directly as the body, while others
 * append it to a shared output buffer that is returned at the end. The finally block releases a
 * non-null context on every exit path, including early returns.
 */
package at.ws.rest;

import at.ws.req.AT_RequestServices;

import com.dassault_systemes.platform.restServices.RestService;
import com.matrixone.apps.domain.util.ContextUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import matrix.util.MatrixException;

@Path("/PartService")
public class AT_ServerWS_PartService extends RestService {

	public static StringBuffer sbDTRLogMessage = new StringBuffer();

	@POST
	@Produces(MediaType.TEXT_PLAIN)
	public Response executeAT_ServerWS_PartService(@Context HttpServletRequest clientReq)
			throws MatrixException, SecurityException, IOException {
		// Both headers are required: a missing Authorization header, one not starting with Basic,
		// or a null or empty RequestType leads to 401 below.
		String authorization = clientReq.getHeader("Authorization");
		String strRequestType = clientReq.getHeader("RequestType");

		// A missing Param header is null and goes to the operations as it is; each request type
		// reads only some of them, e.g. WeightAndCoGOnSaveCoS_Design uses 1, 2, 3 and 7.
		String strParam_1 = clientReq.getHeader("Param_1");
		String strParam_2 = clientReq.getHeader("Param_2");
		String strParam_3 = clientReq.getHeader("Param_3");
		String strParam_4 = clientReq.getHeader("Param_4");
		String strParam_5 = clientReq.getHeader("Param_5");
		String strParam_6 = clientReq.getHeader("Param_6");
		String strParam_7 = clientReq.getHeader("Param_7");
		String strParam_8 = clientReq.getHeader("Param_8");
		String strParam_9 = clientReq.getHeader("Param_9");
		

		// Gates dispatch: any earlier branch that sets a non-200 code keeps the request-type chain
		// from running.
		int intResponseCode = 200;
		String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTime());
		// Collects the text body for paths that do not return early; error messages and some
		// operation results are appended after this prefix.
		StringBuilder output = new StringBuilder("AT_ServerWS: ");

		// Gives the finally block a context to destroy even if authentication fails;
		// authenticate() replaces it once the credentials check passes.
		matrix.db.Context context = new matrix.db.Context("");
		// Set only after pushContext, so popContext in finally always has a matching push.
		boolean isContextPushed = false;

		System.out.println(timeStamp + "AT_ServerWS: START");

		try {
			//START OF AUTORIZATION CHECK
			if (authorization == null || authorization.startsWith("Basic") == false || strRequestType == null
					|| strRequestType.equals("")) {

				output.append(
						" Result: invalid Parameters in the request. Minimum 2 parameters are expected : Authorization and RequestType");

				timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.format(Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTime());

				System.out.println(timeStamp + "AT_ServerWS: " + output);

				intResponseCode = 401;
			} else {
				
				// Removes the scheme word, and trim drops the separating space, leaving only the
				// encoded token.
				String credentials = authorization.substring("Basic".length()).trim();
				
				// Decode the credentials to a string using Java 8 Base64 decode
				byte[] base64decodedBytes = Base64.getDecoder().decode(credentials);
				// Uses the platform default charset; an invalid token makes decode throw
				// IllegalArgumentException, which the catch turns into a 500.
				String decodedString = new String(base64decodedBytes);
				// Extract username and password using : separator and split into array
				String[] arrCredentials = decodedString.split(":");
				
				String strUserName = "";
				String strPassword = "";
				
				// The text before the first colon is the user name; a token with no colon gives a
				// one-element array, so the password falls back to empty below.
				strUserName = arrCredentials[0];
				
				if(arrCredentials.length < 2)
				{
					strPassword = "";
				}
				else
				{
					// Only the text between the first and second colon is taken as the password,
					// because split cuts at every colon.
					strPassword = arrCredentials[1];
				}

				// The credentials are checked against the database first, and the request context
				// is created only after this succeeds.
				boolean isauthenticated = matrix.db.Context.checkCredentials(strUserName, strPassword);

				if (isauthenticated == false) {

					intResponseCode = 401;

					output.append("Authentication Failed");

					timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
							.format(Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTime());

					System.out.println(timeStamp + "AT_ServerWS: " + output);

				} else {
					//END OF AUTORIZATION CHECK
					
					//START OF AUTHENTICATING THE USER
					context = authenticate(clientReq);
					
					// A null from authenticate also nulls the local, so the finally block skips
					// both pop and destroy for this request.
					if (context == null) {
						output.append("Context is null");
						intResponseCode = 401;
						System.out.println(timeStamp + "AT_ServerWS: " + output);
					} else {
						//END OF AUTHENTICATING THE USER
						context.setUser(strUserName);
						// The Basic-auth name and password are set on the context before
						// connect(), so the session opens as that user.
						context.setPassword(strPassword);
						
						//START OF CONNECTING CONTEXT TO USER
						context.connect();
						

						// Setting 401 here stops dispatch; the push below still runs, and finally
						// pops it.
						if (!context.isContextSet()) {
							output.append("Failed to set Context");
							timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
									.format(Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTime());

							System.out.println(timeStamp + "AT_ServerWS: " + output);
							intResponseCode = 401;
						}
						// run the request as the caller, with the caller's own rights
						ContextUtil.pushContext(context, strUserName, "", "");
						isContextPushed = true;
						//END OF CONNECTING CONTEXT TO USER
					}
				}

			}

			// Each recognized type calls one AT_RequestServices method with the context; most
			// return the result as the whole body, while WeightAndCoG and
			// WeightAndCoGOnSaveCoS_Design append it to output after the prefix.
			if (intResponseCode == 200) {
				// service success response code = 200

	 			String strReturn = "Reply from ManufacturedPart_getMEP";
				
				// The match is exact and case-sensitive; strRequestType cannot be null here
				// because the first check rejected null.
				if (strRequestType.equals("WeightAndCoG"))
				{
					 			
					System.out.println("Calling web service with 7 params, " + strParam_1 + " , " + strParam_2 + " , " + strParam_3 + ","  + strParam_4 + "," + strParam_5 + "," + strParam_6 + "," + strParam_7);
					strReturn = AT_RequestServices.WeightAndCoG(context, strParam_1, strParam_2, strParam_3, strParam_4, strParam_5, strParam_6, strParam_7);
					
					output.append(strReturn);
				}
				else
					if (strRequestType.equals("ManufacturedPart_getMEP")) {
									
					strReturn = AT_RequestServices.getMEPfromManufacturedPart(context, strParam_1, strParam_2, strParam_3) ;
					
					// Returning from inside try still runs finally, so the context is popped and
					// destroyed after the response is built.
					return Response.status(intResponseCode).entity(strReturn).build();
				}
								
				else
					if (strRequestType.equals("RemoveDeformedProduct")) {
								
						strReturn = AT_RequestServices.RemoveDeformedProduct(context, strParam_1, strParam_2, strParam_3, strParam_4) ;
					
					return Response.status(intResponseCode).entity(strReturn).build();
				}

				else
					if (strRequestType.equals("GetOwnerFullName")) {
					
					strReturn = AT_RequestServices.getPersonFullName(context, strParam_1) ;
					
					return Response.status(intResponseCode).entity(strReturn).build();
				}
				
				else
					if (strRequestType.equals("WeightAndCoGOnSaveCoS_Design")) {
					System.out.println("Calling web service with 4 params" + strParam_1 + " , " + strParam_2 + " , "
							+ strParam_3 + "," + strParam_7);

					strReturn = AT_RequestServices.WeightAndCoGOnSaveCoS_Design(context, strParam_1, strParam_2, strParam_3, strParam_7);

					output.append(strReturn);
				} else
					
					if (strRequestType.equals("ListDocumentFiles")) {
						
						strReturn = AT_RequestServices.getListDocumentFiles(context, strParam_1, strParam_2, strParam_3);
						
						return Response.status(intResponseCode).entity(strReturn).build();
					}  
				else
					
					if (strRequestType.equals("AttachFileToDocument")) {
						
						strReturn = AT_RequestServices.doAttachFileToDocument(context, strParam_1, strParam_2, strParam_3, strParam_4);
						
						return Response.status(intResponseCode).entity(strReturn).build();
					} 
				else
					
					if (strRequestType.equals("UpdateDocumentStatus")) {
						
						strReturn = AT_RequestServices.UpdateDocumentStatus(context, strParam_1, strParam_2, strParam_3, strParam_4);
						
						return Response.status(intResponseCode).entity(strReturn).build();
					} 
				else
					
					if (strRequestType.equals("DownloadDocumentFile")) {
						
						strReturn = AT_RequestServices.DownloadDocumentFile(context, strParam_1, strParam_2, strParam_3, strParam_4);
						
						return Response.status(intResponseCode).entity(strReturn).build();
					} 
				else
					
					if (strRequestType.equals("CreateDocOnSpec")) {
						
						strReturn = AT_RequestServices.getIDCreatedDocOnSpec(context, strParam_1, strParam_2, strParam_3, strParam_4, strParam_5, strParam_6);
						
						return Response.status(intResponseCode).entity(strReturn).build();
					} 
				else
					
					if (strRequestType.equals("getDTRForManuf")) {
						
						// This type takes only the context and no Param headers.
						strReturn = AT_RequestServices.setDelmiaCodification(context);
						
						
						return Response.status(intResponseCode).entity(strReturn).build();
					} 
				else
					
					
					if (strRequestType.equals("WeightAndCoG_DesignProduct_MassUpdate")) {
						
						strReturn = AT_RequestServices.setWeightAndCoG_DesignProduct_MassUpdate(context, strParam_1, strParam_2, strParam_3, strParam_4, strParam_5);
												
						return Response.status(intResponseCode).entity(strReturn).build();
					} 
				else
					
					
							
				{
					// An unrecognized type ends with 400 and echoes the type name in the body.
					output.append("ERROR: Request type: " + " " + strRequestType + " is unknown.");
					timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
							.format(Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTime());

					System.out.println(timeStamp + "AT_ServerWS: " + output);

					intResponseCode = 400;
				}

			} 			
		
			
		} catch (Exception ex) {
			timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTime());

			// Catches everything thrown above, including decode failures and operation errors; the
			// message goes both to stderr and to the 500 body.
			System.err.println(timeStamp + "AT_ServerWS: Exception in Matrix services " + ex.getMessage());
			// internal server error
			output.append(ex.getMessage());
			intResponseCode = 500;
			return Response.status(intResponseCode).entity(output.toString()).build();
		} finally {
			timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTime());

			System.out.println(timeStamp + "AT_ServerWS: END");

			// The pushed context is popped before the context is destroyed.
			if (context != null) {
				if (isContextPushed) {
					ContextUtil.popContext(context);
				}
				context.destroy();
			}
		}
		// Reached for the 401 and 400 paths and for the two appending WeightAndCoG types; the body
		// is the prefix plus whatever was appended.
		return Response.status(intResponseCode).entity(output.toString()).build();
	}
}
