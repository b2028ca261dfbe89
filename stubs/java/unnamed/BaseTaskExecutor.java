// Stand-in for androidx.arch's TaskExecutor base class.
package unnamed;

public class BaseTaskExecutor {
}
