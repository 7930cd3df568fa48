/*
 * Shared helpers for the Azure table operations. String constants hold the namespace declaration
 * and the input markup that operation descriptions combine: account, table, query, keys, paging
 * keys and properties. Static methods turn a failed HTTP response into error text and write
 * request and response details to the connection's log file. getErrorMessage parses the response
 * body for /error/code/ and /error/message/, and describeFailure appends its result to an
 * exception message. logException and logRequest choose what to write from the connection's
 * verbosity setting.
 */
package PriteNo;

public class AzureOpsUtil {

  public static String namespaceDecl = "<ns prefix='az' name='http://www.vendor.example/ns?AzureOps/v2/'/>";

  public static String accountInputs =
      "<input name='account' source='az_account' desc='The Windows Azure account name.' default='' req='true'/>"
          + "<input name='accesskey' source='az_accesskey' desc='The Windows Azure shared base64-encoded key.' default='' req='true'/>"
          + "<input name='timeout' desc='The timeout in seconds to provide to the server.' default='30' req='false'/>"
          + "<input name='local' desc='Indicates whether the local development storage is used.  By default, the operation uses the Azure storage service.' value='FALSE,TRUE' default=FALSE req='true'/>";

  public static String tableInputs =
      "<input name='tablename' desc='The name of the table' default='' req='true'/>";

  public static String queryInputs =
      "<input name='querystring' desc='Filters the returned results based on provided string properties' default='' req='true'/>"
          + "<input name='ismetadataquery' desc='Whether or not this query is a metadata query.'/>";

  public static String keyInputs =
      "<input name='partitionKey' desc='The value of the partition key'/>"
          + "<input name='rowKey' desc='The value of the row key'/>";

  public static String nextKeyInputs =
      "<input name='nextPartitionKey' desc='The value of the next partition key when paging.'/>" +
          "<input name='nextRowKey' desc='The value of the next row key when paging.'/>";

  public static String propertyInputs =
      "<input name='propertyname#' desc='The name of the property.'/>"
          + "<input name='propertydatatype#' desc='The datatype of the property, acceptable values: Edm.Binary, Edm.Boolean, Edm.DateTime, Edm.Double, Edm.Guid, Edm.Int32, Edm.Int64, Edm.String.'/>"
          + "<input name='propertyvalue#' desc='The name of the property.'/>";

  public static String propertyDeleteInput =
      "<input name='propertydelete#' desc='The flag to delete this property, values: true, false.'/>";

  /**
   * Extract the error details from an API response.
   * @param response The API request.
   * @return The error details.
   */
  public static String getErrorMessage(HttpComponent response)
      throws FunctionException {
    String message = "";
    String code = "";
    // The raw response body comes from the TransferredData setting. A null or empty body skips
    // parsing entirely, and the method then returns "".
    String body = response.getSetting("TransferredData");

    if (!ContextHelper.isNullOrEmpty(body)) {
      try {
        EngineAdapter reader = new EngineAdapter();
        reader.setEnabled(true);
        reader.parse(body);
        // Both paths must exist, and the result has the form code + ": " + message. If either path
        // is missing, the whole body becomes the message under the code UNKNOWN_ERROR.
        if (reader.hasPath("/error/code/") && reader.hasPath("/error/message/")) {
          reader.setPath("/error/code/");
          code = reader.getText();
          reader.setPath("/error/message/");
          message = ContextHelper.normalizeText(reader.getText());
        } else {
          code = "UNKNOWN_ERROR";
          message = body;
        }
      } catch (Exception ex) {
        // A body the parser cannot read is the message as it is.
        code = "UNKNOWN_ERROR";
        message = body;
      }
      // Line breaks are flattened so the error reads as one line: each \n becomes a space and each
      // \r is dropped, so "a\r\nb" becomes "a b".
      message = message.replace("\n", " ").replace("\r", "");
    }

    // An empty message gives "" rather than a bare "CODE: ", even when a code was read.
    return !ContextHelper.isNullOrEmpty(message) ? code + ": " + message : "";
  }

  /**
   * The exception's message followed by the error details of the response, unless the message
   * already holds them (the client's errors carry them).
   */
  public static String describeFailure(Exception ex, HttpComponent response) throws FunctionException {
    String message = ContextHelper.getMessage(ex);
    String details = getErrorMessage(response);
    // When getErrorMessage returns "", contains("") is true, so the exception message comes back
    // unchanged with no trailing space. Otherwise the details are appended after one space, unless
    // the message already contains them.
    return message.contains(details) ? message : message + " " + details;
  }

  /**
   * Create logs with the provided exception.
   * @param connection The connection item.
   * @param response The API request.
   * @param ex The exception to be logged.
   * @throws FunctionException
   */
  public static void logException(FunctionContext connection, HttpComponent response, Exception ex)
      throws FunctionException {
    // Any exception raised while reading settings or writing the log is caught and dropped, so
    // logging failures never reach the caller.
    try {
      String logPath = connection.get("logfile");

      if (!ContextHelper.isNullOrEmpty(logPath)) {
        String prefix = "";
        // Verbosity is parsed with 1 as the fallback. At 1 or below nothing is written; at 2 the
        // query string and the error text are written; above 2 the full request and response are
        // written.
        int level = ContextHelper.parseInt(connection.get("verbosity"), 1);
        if (!ContextHelper.isNullOrEmpty(connection.get("connectionid"))) {
          // When a connection id is set, every line starts with a tag, for example "[Connection:
          // 7]" followed by a tab.
          prefix = prefix + "[Connection: " + connection.get("connectionid") + "]\t";
        }

        if ((level == 2)) {
          LogRegistry.forFile(logPath).log(2, prefix + "[Request]\t" + response.getSetting("QueryString"));
          LogRegistry.forFile(logPath).log(1, prefix + "[Response]\t" + "Server Error: " + ContextHelper.errorText(ex));
        }

        if ((level > 2)) {
          LogRegistry.forFile(logPath).log(3, prefix + "[Request]\t" + response.getSetting("FullRequest"));
          LogRegistry.forFile(logPath).log(1, prefix + "[Response]\t" + response.getSetting("FullResponse"));
        }
      }

    } catch (Exception ignored) {
    }
  }

  /**
   * Create logs of Request and Response with the metadata of the Request-Response.
   * @param connection The connection item.
   * @param response The API request.
   * @param queryString Text logged in front of the request's query string.
   * @throws FunctionException
   */
  public static void logRequest(FunctionContext connection, HttpComponent response, String queryString)
      throws FunctionException {
    // Uses the same swallowing and verbosity scheme as logException. At level 2 it logs
    // queryString ahead of the response's query string, plus the status line. Above 2 it logs both
    // full messages at level 3.
    try {
      String logPath = connection.get("logfile");

      if (!ContextHelper.isNullOrEmpty(logPath)) {
        String prefix = "";
        if (!ContextHelper.isNullOrEmpty(connection.get("connectionid"))) {
          prefix = prefix + "[Connection: " + connection.get("connectionid") + "]\t";
        }

        int level = ContextHelper.parseInt(connection.get("verbosity"), 1);
        if (level == 2) {
          LogRegistry.forFile(logPath).log(2, prefix + "[Request]\t" + queryString + " " + response.getSetting("QueryString"));
          LogRegistry.forFile(logPath).log(2, prefix + "[Response]\t" + response.getSetting("StatusLine"));
        }

        if (level > 2) {
          LogRegistry.forFile(logPath).log(3, prefix + "[Request]\t" + response.getSetting("FullRequest"));
          LogRegistry.forFile(logPath).log(3, prefix + "[Response]\t" + response.getSetting("FullResponse"));
        }
      }

    }  catch (Exception ignored) {
    }
  }
}
