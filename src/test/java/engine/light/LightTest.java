package engine.light;

import static org.junit.Assert.assertEquals;

import engine.TestDisplay;
import engine.camera.FlyoverCamera;
import engine.core.scene.Scene;
import engine.material.Material;
import engine.shader.Shader;
import engine.util.draw.Sphere;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.LWJGLException;
import org.lwjgl.opengl.GL20;

public class LightTest {

	private static Scene scene;

	@BeforeClass
	public static void openDisplay() throws LWJGLException {
		TestDisplay.open();
		// A white sphere 10 ahead of the camera, its near side facing it.
		scene = TestDisplay.start(new Scene("lights") {
		});
		scene.setCurrentCamera(new FlyoverCamera());
		Sphere sphere = new Sphere(2, 30, 30);
		sphere.setMaterial(new Material(new float[] { 1, 1, 1, 1 }, new float[] { 1, 1, 1, 1 }, null, null, 0));
		sphere.setPosition(0, 0, 10);
		scene.addGameObject(sphere);
	}

	/**
	 * Red of the sphere's centre as the light alone lights it.
	 */
	private static int litBy(Light light) {
		light.setDiffuse(1, 1, 1);
		scene.addLight(light);
		scene.renderAbs(16);
		scene.removeLight(light);
		return TestDisplay.pixel(TestDisplay.WIDTH / 2, TestDisplay.HEIGHT / 2)[0];
	}

	@Test
	public void pointSpotAndDirectionalLightsReachTheShader() {
		PointLight point = new PointLight();
		point.setPosition(0, 0, 5);
		assertEquals(255, litBy(point), 8);
		point.setPosition(0, 0, 20);
		assertEquals(0, litBy(point));
		// Attenuation 1 / (1 + 0.1 * 3) at the sphere's near side, 3 away (lit per vertex, so
		// the centre is a little darker than its vertices).
		point.setPosition(0, 0, 5);
		point.setLinearAttenuation(0.1f);
		assertEquals(196, litBy(point), 8);

		SpotLight spot = new SpotLight();
		spot.setPosition(0, 0, 5);
		spot.setSpotCutoff(10);
		spot.setSpotDirection(0, 0, 1);
		assertEquals(255, litBy(spot), 8);
		spot.setSpotDirection(0, 0.5f, 0.866f);
		assertEquals(0, litBy(spot));

		EnvironmentLight environment = new EnvironmentLight();
		environment.setDirection(0, 0, -1);
		assertEquals(255, litBy(environment), 8);
		environment.setDirection(0, 0, 1);
		assertEquals(0, litBy(environment));
		// Its ambient goes with it: a point light that takes its slot adds none.
		environment.setAmbient(0.5f, 0.5f, 0.5f);
		assertEquals(128, litBy(environment), 2);
		point.setPosition(0, 0, 20);
		assertEquals(0, litBy(point));

		point.setLinearAttenuation(0);
		point.setEnable(false);
		assertEquals(0, litBy(point));
	}

	@Test
	public void nearestPositionalLightsFillTheSlots() {
		LightManager manager = new LightManager(scene);
		for (int i = 10; i > 0; i--) {
			PointLight light = new PointLight();
			light.setPosition(0, 0, i);
			light.setEnable(i != 1);
			manager.add(light);
		}
		Shader shader = scene.getDefaultShader();
		shader.enable();
		manager.apply(shader);

		IntBuffer count = BufferUtils.createIntBuffer(16);
		GL20.glGetUniform(shader.getProgram(), GL20.glGetUniformLocation(shader.getProgram(), "maxLights"), count);
		assertEquals(8, count.get(0));
		FloatBuffer position = BufferUtils.createFloatBuffer(16);
		// The light at z = 1 is off, so z = 2 takes the first slot and z = 9 the last.
		GL20.glGetUniform(shader.getProgram(), GL20.glGetUniformLocation(shader.getProgram(), "lights[0].position"), position);
		assertEquals(2, position.get(2), 0);
		GL20.glGetUniform(shader.getProgram(), GL20.glGetUniformLocation(shader.getProgram(), "lights[7].position"), position);
		assertEquals(9, position.get(2), 0);
		shader.disable();
	}
}
