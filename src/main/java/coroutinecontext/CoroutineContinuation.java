package coroutinecontext;

public interface CoroutineContinuation {
}
