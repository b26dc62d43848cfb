package dk.itu.models.reporting;

/**
 * One error message of a processed file.
 */
@SuppressWarnings("all")
public class ErrorRecord {
  /**
   * A single message, which may span several lines.
   */
  private final String error;

  public ErrorRecord(final String error) {
    this.error = error;
  }

  public String getError() {
    return error;
  }
}
