package unnamed;

/** Stand-in for the crash-reporting core kit: nothing is reported anywhere. */
public class ReportingKit {
}
