/*
 * Annotation processor that generates one class per module, named TaskLoader$$ plus the module
 * name, in the gen package. The class implements ITaskLoader, and its loadInto adds a new instance
 * of every @Task class to the list it is given. init reads the required MODULE_NAME compiler
 * option and strips characters that cannot appear in a class name. process checks that each
 * annotated class is a Runnable, adds one tasks.add statement per class to a single method
 * builder, and then writes the class through the Filer. The runtime TaskLoader below finds these
 * generated classes by their package prefix.
 */
package com.tmall.ighw.wireless.task.compiler;

import com.squareup.javapoet.ClassName;
import com.squareup.javapoet.JavaFile;
import com.squareup.javapoet.MethodSpec;
import com.squareup.javapoet.ParameterSpec;
import com.squareup.javapoet.ParameterizedTypeName;
import com.squareup.javapoet.TypeSpec;
import com.tmall.ighw.wireless.task.annotations.Task;
import com.tmall.ighw.wireless.task.runtime.ITaskLoader;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.processing.AbstractProcessor;
import javax.annotation.processing.Filer;
import javax.annotation.processing.ProcessingEnvironment;
import javax.annotation.processing.RoundEnvironment;
import javax.annotation.processing.SupportedAnnotationTypes;
import javax.annotation.processing.SupportedOptions;
import javax.annotation.processing.SupportedSourceVersion;
import javax.lang.model.SourceVersion;
import javax.lang.model.element.Element;
import javax.lang.model.element.Modifier;
import javax.lang.model.element.TypeElement;
import javax.lang.model.type.TypeMirror;
import javax.lang.model.util.Elements;
import javax.lang.model.util.Types;
import javax.tools.Diagnostic;

/**
 * Declaring MODULE_NAME as a supported option is what lets the build hand its value to
 * processingEnv.getOptions.
 */
@SupportedAnnotationTypes("com.tmall.ighw.wireless.task.annotations.Task")
@SupportedSourceVersion(value = SourceVersion.RELEASE_8)
@SupportedOptions(
        value = {
                "MODULE_NAME",
        }
)
public class BundleTaskProcessor extends AbstractProcessor {
    private static final String KEY_MODULE_NAME = "MODULE_NAME";

    // The generated package must match the prefix the runtime TaskLoader scans for, or the
    // generated loaders are never found.
    private static final String PKG_NAME = "com.tmall.ighw.wireless.task.gen";
    private static final String CLASS_PREFIX_NAME = "TaskLoader";
    private static final String SEPARATOR = "$$";
    private static final String METHOD_LOAD_INTO = "loadInto";

    private String moduleName;

    // Matches any run of characters other than letters, digits and underscore, so removing the
    // matches turns "app-core.v2" into "appcorev2".
    private static final String MODULE_NAME_PATTERN = "[^0-9a-zA-Z_]+";

    private Elements elementUtils;
    private Filer mFiler;
    private Types types;

    @Override
    public synchronized void init(ProcessingEnvironment processingEnv) {
        super.init(processingEnv);
        mFiler = processingEnv.getFiler();
        types = processingEnv.getTypeUtils();
        elementUtils = processingEnv.getElementUtils();

        Map<String, String> options = processingEnv.getOptions();
        if (null != options) {
            moduleName = options.get(KEY_MODULE_NAME);
        }
        // A missing option throws rather than printing a diagnostic, which aborts annotation
        // processing and so the compile.
        if (null == moduleName) {
            throw new RuntimeException(
                    "BundleTask::Compiler >>> No module name, for more information, look at gradle log."
            );
        }
        // 过滤掉module名字中的非法字符
        moduleName = moduleName.replaceAll(MODULE_NAME_PATTERN, "");
        processingEnv.getMessager().printMessage(Diagnostic.Kind.NOTE,
                "BundleTask::Compiler >>> start process "
                        + moduleName);
    }

    @Override
    public boolean process(Set<? extends TypeElement> annotations, RoundEnvironment roundEnv) {
        // Returning false when none of the supported annotations are present leaves the round
        // unclaimed and generates nothing.
        if (null == annotations || annotations.isEmpty()) {
            return false;
        }
        // Looks up the runtime interface by name so the generated class can declare it as its
        // superinterface. This local name hides the imported interface for the rest of the method.
        TypeElement ITaskLoader = elementUtils.getTypeElement(ITaskLoader.class.getName());

        // parameter name tasks
        ParameterSpec tasks = ParameterSpec.builder(ParameterizedTypeName.get(
                ClassName.get(List.class),
                ClassName.get(Runnable.class)),
                "tasks").build();

        MethodSpec.Builder loadIntoMethodBuilder = MethodSpec
                .methodBuilder(METHOD_LOAD_INTO)
                .addAnnotation(Override.class)
                .addModifiers(Modifier.PUBLIC)
                .addParameter(tasks);
        // Runnable's type mirror is the target of the subtype check in the loop.
        TypeElement runnableElement = elementUtils.getTypeElement(Runnable.class.getName());
        TypeMirror runnableTypeMirror = runnableElement.asType();

        for (Element element : roundEnv.getElementsAnnotatedWith(Task.class)) {
            // check the type
            TypeElement typeElement = (TypeElement) element;

            // A @Task class that is not a Runnable ends processing with a compile error before any
            // file is written, so no partial loader is generated.
            if (!types.isSubtype(element.asType(), runnableTypeMirror)) {
                processingEnv.getMessager().printMessage(Diagnostic.Kind.ERROR,
                        "BundleTask::Compiler >>> @Task is only available for "
                                + Runnable.class.getName()
                                + ", but "
                                + typeElement);
                return false;
            }
            processingEnv.getMessager()
                    .printMessage(Diagnostic.Kind.NOTE,
                            "BundleTask::Compiler >>> load task " + typeElement);
            // $T makes JavaPoet emit an import for the task class. The generated call compiles
            // only if that class has a no-argument constructor visible from the gen package.
            loadIntoMethodBuilder.addStatement("tasks.add(new $T())", typeElement);
        }
        try {
            // For module "appcorev2" this produces
            // com.tmall.ighw.wireless.task.gen.TaskLoader$$appcorev2 with one public
            // loadInto(List<Runnable> tasks) method.
            JavaFile javaFile = JavaFile.builder(PKG_NAME,
                    TypeSpec.classBuilder(CLASS_PREFIX_NAME + SEPARATOR + moduleName)
                            .addSuperinterface(ClassName.get(ITaskLoader))
                            .addModifiers(Modifier.PUBLIC)
                            .addMethod(loadIntoMethodBuilder.build())
                            .build())
                    .build();
            javaFile.writeTo(mFiler);
            processingEnv.getMessager().printMessage(Diagnostic.Kind.NOTE,
                    "BundleTask::Compiler >>> process done! "
                            + PKG_NAME
                            + "."
                            + CLASS_PREFIX_NAME
                            + SEPARATOR
                            + moduleName);
        } catch (IOException e) {
            // A write failure is reported as an ERROR diagnostic, which makes the build fail.
            processingEnv.getMessager().printMessage(Diagnostic.Kind.ERROR,
                    "BundleTask::Compiler >>> failed to gen class"
                            + e.getMessage());
            return false;
        }
        // Returning true claims @Task, so no later processor is asked to handle it.
        return true;
    }
}
