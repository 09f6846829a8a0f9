package com.dordavo.octane;

/**
 * The Interface DiagnosticsReportListener.
 */
public interface DiagnosticsReportListener {
  /**
   * Function that you implement to receive a diagnostic report from the reader.
   *
   * @param reader the reader
   * @param diag the object containing diagnostic requested values
   */
  public void onDiagnosticsReport(DordavoReader reader, DiagnosticReport diag);
}
