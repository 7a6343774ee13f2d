// Rewrites the support-library references of the AARs whose file name matches a pattern to AndroidX
// (Google's jetifier), and points the AAR list at the rewritten copies.
// Usage: java -cp <jetifier-processor> build/Jetify.java <aar list file> <output dir> <name regex>
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class Jetify {
    public static void main(String[] args) throws Exception {
        Path list = Path.of(args[0]);
        File outDir = new File(args[1]);
        outDir.mkdirs();
        Processor processor = Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null, TimestampsPolicy.Companion.getKEEP_PREVIOUS());
        List<String> aars = new ArrayList<>();
        for (String aar : Files.readString(list).trim().split(File.pathSeparator)) {
            File in = new File(aar);
            if (in.getName().matches(args[2])) {
                File out = new File(outDir, in.getName());
                if (!out.exists())
                    processor.transform2(Set.of(new FileMapping(in, out)), true, false);
                aar = out.getPath();
            }
            aars.add(aar);
        }
        Files.writeString(list, String.join(File.pathSeparator, aars));
    }
}
