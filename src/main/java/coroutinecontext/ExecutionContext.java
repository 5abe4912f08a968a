package coroutinecontext;

public interface ExecutionContext {
}
