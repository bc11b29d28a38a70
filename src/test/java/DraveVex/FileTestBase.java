package DraveVex;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.io.TempDir;

/** A temporary folder and a writer of its files, shared by the file tests. */
abstract class FileTestBase {
  @TempDir Path d;

  String w(String name, String... lines) throws Exception {
    return Files.write(d.resolve(name), List.of(lines)).toString();
  }
}
