Lights each vertex with the material and up to eight lights (see Light, PointLight, SpotLight and
EnvironmentLight), then multiplies the texture in where useTexture is 1. Light positions and
directions are world coordinates; a position with w = 0 is a direction to a light at infinity.

#vertex shader
#version 330 core

struct Light {
	vec4 ambient;
	vec4 diffuse;
	vec4 specular;
	vec4 position;
	float shininess;
	float constantAttenuation;
	float linearAttenuation;
	float quadraticAttenuation;
	float spotCutoff;
	float spotExponent;
	vec4 spotDirection;
};

struct Material {
	vec4 ambient;
	vec4 diffuse;
	vec4 specular;
	vec4 emissive;
	float shininess;
};

uniform mat4 modelMatrix;
uniform mat4 viewMatrix;
uniform mat4 projectionMatrix;
uniform mat3 normalMatrix;

uniform Material material;
uniform Light lights[8];
uniform int maxLights;

in vec3 vertex_in;
in vec2 texcoord_in;
in vec3 normal_in;

out vec2 texcoord;
out vec3 lightColor;

void main() {
	vec4 eyePosition = viewMatrix * modelMatrix * vec4(vertex_in, 1.0);
	// normalMatrix is the inverse transpose of view * model, so the normal is in eye space.
	vec3 normal = normalize(normalMatrix * normal_in);
	vec3 toEye = normalize(-eyePosition.xyz);

	vec3 color = material.emissive.rgb;
	for (int i = 0; i < maxLights; i++) {
		vec4 lightPosition = viewMatrix * lights[i].position;
		vec3 toLight;
		float attenuation = 1.0;
		if (lights[i].position.w == 0.0) {
			toLight = normalize(lightPosition.xyz);
		} else {
			toLight = lightPosition.xyz - eyePosition.xyz;
			float distance = length(toLight);
			toLight /= distance;
			attenuation = 1.0 / (lights[i].constantAttenuation + lights[i].linearAttenuation * distance
					+ lights[i].quadraticAttenuation * distance * distance);
			// A cutoff of 180 marks a light that is no spot.
			if (lights[i].spotCutoff <= 90.0) {
				vec3 spotDirection = normalize((viewMatrix * vec4(lights[i].spotDirection.xyz, 0.0)).xyz);
				float spotCos = dot(-toLight, spotDirection);
				attenuation *= spotCos < cos(radians(lights[i].spotCutoff)) ? 0.0 : pow(max(spotCos, 0.0001), lights[i].spotExponent);
			}
		}

		float diffuse = max(dot(normal, toLight), 0.0);
		// Only a directional light sends an ambient; a positional one in its slot adds none.
		vec3 ambient = lights[i].position.w == 0.0 ? lights[i].ambient.rgb : vec3(0.0);
		vec3 light = ambient * material.ambient.rgb + diffuse * lights[i].diffuse.rgb * material.diffuse.rgb;
		if (diffuse > 0.0 && material.shininess > 0.0)
			light += pow(max(dot(normal, normalize(toLight + toEye)), 0.0), material.shininess) * lights[i].specular.rgb * material.specular.rgb;
		color += attenuation * light;
	}

	lightColor = color;
	texcoord = texcoord_in;
	gl_Position = projectionMatrix * eyePosition;
}

#fragment shader
#version 330 core

uniform sampler2D tex;
uniform int useTexture;

in vec2 texcoord;
in vec3 lightColor;

out vec4 color;

void main() {
	// Opaque, so that a drawn object covers what lies behind it in its pane.
	color = vec4(lightColor, 1.0);
	if (useTexture == 1)
		color.rgb *= texture(tex, texcoord).rgb;
}
